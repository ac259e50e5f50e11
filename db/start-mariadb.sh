#!/bin/bash
# The local database: installs mariadb-server when it is missing (Debian, as root), starts it and
# creates the database oblania with the user that the db.* properties name (see pom.xml).
set -e
if ! command -v mariadbd >/dev/null 2>&1; then
	apt-get update
	DEBIAN_FRONTEND=noninteractive apt-get install -y mariadb-server
fi
service mariadb start
mariadb -e "CREATE DATABASE IF NOT EXISTS oblania;
	CREATE USER IF NOT EXISTS 'oblania'@'localhost' IDENTIFIED BY 'oblania';
	GRANT ALL ON oblania.* TO 'oblania'@'localhost';"
