#!/bin/bash
# Installs and starts the local MariaDB (as root), creates the database and user that
# src/main/resources/db.properties names, and creates the tables afresh from schema.sql.
set -e
cd "$(dirname "$0")/.."
res=src/main/resources
setting() { sed -n "s/^$1=//p" $res/db.properties; }
db=$(setting url | sed 's|.*/||; s|?.*||')
user=$(setting user)
password=$(setting password)

if ! dpkg -s mariadb-server >/dev/null 2>&1; then
	apt-get update
	DEBIAN_FRONTEND=noninteractive apt-get install -y mariadb-server
fi
mariadb-admin ping >/dev/null 2>&1 || service mariadb start
mariadb -e "CREATE DATABASE IF NOT EXISTS \`$db\`;
	CREATE USER IF NOT EXISTS '$user'@'localhost' IDENTIFIED BY '$password';
	GRANT ALL ON \`$db\`.* TO '$user'@'localhost';"
mariadb "$db" < $res/schema.sql
