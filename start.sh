#!/usr/bin/env bash
# Starts the web service stand-in on 127.0.0.1:8765, then the app in Robolectric (see README).
cd "$(dirname "$0")"
java stubs/webservice/WebService.java &
server=$!
trap 'kill $server' EXIT
for i in $(seq 50); do (exec 3<>/dev/tcp/127.0.0.1/8765) 2>/dev/null && break; sleep 0.2; done
mvn -q test-compile exec:exec
