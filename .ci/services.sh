#!/bin/sh
# Installs Xvfb (for the Swing tests), PostgreSQL and MariaDB from Debian's packages, starts both
# databases on loopback and creates the
# test user the database tests connect with (user mxtest, password mxtest; the tests create and
# drop their own databases). Idempotent: safe to run again.
# The tests read ZDB_USER / ZDB_PASSWORD (defaults mxtest/mxtest), ZDB_HOST (default 127.0.0.1),
# ZDB_PG_PORT (5432) and ZDB_MARIADB_PORT (3306) from system properties or the environment.
set -e
DB_USER=${ZDB_USER:-mxtest}
DB_PASSWORD=${ZDB_PASSWORD:-mxtest}

if ! command -v pg_ctlcluster >/dev/null 2>&1 || ! command -v mariadbd >/dev/null 2>&1 || ! command -v xvfb-run >/dev/null 2>&1; then
	apt-get update
	DEBIAN_FRONTEND=noninteractive apt-get install -y postgresql mariadb-server xvfb xauth
fi

# PostgreSQL: the Debian cluster listens on localhost:5432 by default.
PG_VERSION=$(ls /usr/lib/postgresql | sort -n | tail -1)
if ! pg_lsclusters -h | grep -q "^$PG_VERSION  *main  *[0-9]*  *online"; then
	pg_ctlcluster "$PG_VERSION" main start
fi
for i in 1 2 3 4 5 6 7 8 9 10; do
	su postgres -c "psql -qAtc 'select 1'" >/dev/null 2>&1 && break
	sleep 1
done
su postgres -c "psql -qAtc \"select 1 from pg_roles where rolname='$DB_USER'\"" | grep -q 1 \
	|| su postgres -c "psql -qc \"create role $DB_USER login createdb password '$DB_PASSWORD'\""

# MariaDB: bind to loopback only.
mkdir -p /run/mysqld
chown mysql:mysql /run/mysqld
if ! mariadb-admin ping >/dev/null 2>&1; then
	(setsid nohup mariadbd-safe --bind-address=127.0.0.1 >/dev/null 2>&1 &)
	for i in 1 2 3 4 5 6 7 8 9 10 11 12 13 14 15 16 17 18 19 20; do
		mariadb-admin ping >/dev/null 2>&1 && break
		sleep 1
	done
fi
mariadb -e "CREATE USER IF NOT EXISTS '$DB_USER'@'localhost' IDENTIFIED BY '$DB_PASSWORD';
CREATE USER IF NOT EXISTS '$DB_USER'@'127.0.0.1' IDENTIFIED BY '$DB_PASSWORD';
GRANT ALL PRIVILEGES ON *.* TO '$DB_USER'@'localhost';
GRANT ALL PRIVILEGES ON *.* TO '$DB_USER'@'127.0.0.1';
FLUSH PRIVILEGES;"
