#!/usr/bin/env bash
# Installs (when missing) and starts the local MariaDB, then creates the database and user that
# the tests and the example use (see example/src/main/resources/application.properties).
set -eu
if ! dpkg -s mariadb-server >/dev/null 2>&1; then
	apt-get update
	DEBIAN_FRONTEND=noninteractive apt-get install -y mariadb-server
fi
service mariadb start
mariadb -uroot <<'SQL'
CREATE DATABASE IF NOT EXISTS codegen DEFAULT CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'codegen'@'localhost' IDENTIFIED BY 'codegen';
CREATE USER IF NOT EXISTS 'codegen'@'127.0.0.1' IDENTIFIED BY 'codegen';
GRANT ALL PRIVILEGES ON codegen.* TO 'codegen'@'localhost';
GRANT ALL PRIVILEGES ON codegen.* TO 'codegen'@'127.0.0.1';
FLUSH PRIVILEGES;
SQL
