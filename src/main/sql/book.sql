-- The sample book that ships as assets/databases/book.db (build it with: sqlite3 book.db < book.sql).
-- Roots have ParentID -1 and Level 0; a leaf (ChildCount 0) is one question with its text row;
-- MasaleNo -1 marks a question without a number.
CREATE TABLE tblSubject (ID INTEGER PRIMARY KEY, ParentID INTEGER, Text TEXT, ChildCount INTEGER, Level INTEGER, AccentWords TEXT);
CREATE TABLE tblText (ID INTEGER PRIMARY KEY, SubjectID INTEGER, Text TEXT, MasaleNo INTEGER, AccentWords TEXT);
CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('fa_IR');

INSERT INTO tblSubject VALUES (1, -1, 'احکام تقلید', 1, 0, 'اَحکام تَقلید');
INSERT INTO tblSubject VALUES (2, -1, 'احکام طهارت', 1, 0, 'اَحکام طَهارَت');
INSERT INTO tblSubject VALUES (3, 1, 'شرایط مرجع', 3, 1, 'شَرایط مَرجَع');
INSERT INTO tblSubject VALUES (4, 3, 'تقلید در احکام', 0, 2, 'تَقلید');
INSERT INTO tblSubject VALUES (5, 3, 'شناختن مجتهد', 0, 2, 'شِناختَن مُجتَهِد');
INSERT INTO tblSubject VALUES (6, 3, 'عدول از مجتهد', 0, 2, 'عُدول');
INSERT INTO tblSubject VALUES (7, 2, 'آب مطلق', 3, 1, 'آبِ مُطلَق');
INSERT INTO tblSubject VALUES (8, 7, 'آب کر', 0, 2, 'کُر');
INSERT INTO tblSubject VALUES (9, 7, 'آب قلیل', 0, 2, 'قَلیل');
INSERT INTO tblSubject VALUES (10, 7, 'آب جاری', 0, 2, 'جاری');

INSERT INTO tblText VALUES (1, 4, '<P>مسلمان باید در احکام دین یا مجتهد باشد یا تقلید کند<FootnoteLnk ID="1">(۱)</FootnoteLnk> یا احتیاط<FootnoteLnk ID="2">(۲)</FootnoteLnk> را رعایت کند.</P><Footnote><FootnoteNum ID="1">۱</FootnoteNum> تقلید یعنی عمل به دستور مجتهد.</Footnote><Footnote><FootnoteNum ID="2">۲</FootnoteNum> احتیاط یعنی عملی که یقین به انجام وظیفه دهد.</Footnote>', 1, 'تَقلید اِحتیاط');
INSERT INTO tblText VALUES (2, 5, '<P>مجتهد را از سه راه می‌توان شناخت؛ برای نمونه بنگرید به <MLnk ID="۳">مسأله ۳</MLnk>.</P>', 2, 'مُجتَهِد');
INSERT INTO tblText VALUES (3, 6, '<P>عدول از مجتهدی که از او تقلید می‌کند جایز نیست، مگر در 12 صورت گفته شده.</P>', 3, 'عُدول');
INSERT INTO tblText VALUES (4, 8, '<P>آب کر آبی است که به اندازهٔ معین باشد.</P>', 4, 'کُر');
INSERT INTO tblText VALUES (5, 9, '<P>آب قلیل آبی است که از زمین نجوشد و کمتر از کر باشد.</P>', 5, 'قَلیل');
INSERT INTO tblText VALUES (6, 10, '<P>آب جاری آبی است که از زمین بجوشد و جریان داشته باشد.</P>', -1, 'جاری');
