-- User database shipped empty as src/main/assets/user_security.db; UserSqlite copies it on first use.
-- Remake both databases with src/main/sql/make_db.sh.
-- CONTENTS.GUID keeps TEXT affinity: answer ids are stored there as text and compared as GUID = <id>.
PRAGMA user_version = 1;
BEGIN TRANSACTION;
CREATE TABLE CONTENTS (_ID INTEGER PRIMARY KEY AUTOINCREMENT, TYPE TEXT, GUID TEXT, DATA TEXT, DATA_BLOB TEXT);
CREATE TABLE STATISTICS (CATEGORY_GUID TEXT, TEST_COUNT INTEGER, ACCEPT_COUNT INTEGER);
CREATE TABLE THEME_STATISTICS (CATEGORY_GUID TEXT, THEME_GUID TEXT, QUESTION_COUNT INTEGER, ACCEPT_COUNT INTEGER);
COMMIT;
VACUUM;
