#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars, puts their classes on the compile (or, for
# the test AARs, the test) classpath, and runs Debian's aapt over the app's resources and every
# library's, giving R.java and the resource package that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
top=$(pwd)
t=target
rm -rf $t/aar && mkdir -p $t/aar $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
res=() packages=()
for aar in $t/aars/*.aar; do
    name=$(basename "$aar" .aar)
    unzip -qo "$aar" -d $t/aar/$name
    case $name in
        androidx.*) dest=$t/test-classes ;;
        *) dest=$t/classes ;;
    esac
    [ -f $t/aar/$name/classes.jar ] && unzip -qo $t/aar/$name/classes.jar -d $dest
    if [ -d $t/aar/$name/res ] && [ $dest = $t/classes ]; then
        res+=(-S $t/aar/$name/res)
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $t/aar/$name/AndroidManifest.xml | head -1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J $t/generated-sources/r -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$top/$t/resources.ap_
android_custom_package=ir.cylenex.books.sistani.resale
EOF
