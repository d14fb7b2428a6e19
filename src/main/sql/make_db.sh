#!/bin/sh
# Remakes the two database assets from the SQL files beside this script:
# prom_db.sql -> src/main/assets/prom_db.db, user_security.sql -> src/main/assets/user_security.db.
# Uses the sqlite3 command, or python3's sqlite3 module when the command is missing.
set -e
dir=$(cd "$(dirname "$0")" && pwd)
assets="$dir/../assets"
mkdir -p "$assets"
for name in prom_db user_security; do
    rm -f "$assets/$name.db"
    if command -v sqlite3 >/dev/null 2>&1; then
        sqlite3 "$assets/$name.db" < "$dir/$name.sql"
    else
        python3 -c 'import sqlite3, sys
db = sqlite3.connect(sys.argv[1])
with open(sys.argv[2], encoding="utf-8") as f:
    db.executescript(f.read())
db.close()' "$assets/$name.db" "$dir/$name.sql"
    fi
done
