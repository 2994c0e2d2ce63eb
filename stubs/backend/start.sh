#!/bin/bash
# Starts the small working stand-in for the hotel backend web service (which cannot be
# had here): applies schema.sql to MariaDB, then runs BackendServer in the foreground.
# Expects MariaDB with database/user ixmetec (set up by .ci/run) and a Maven build (target/classes).
# Extra arguments go to java, e.g. -Dbackend.port=8089.
set -e
cd "$(dirname "$0")/../.."
mariadb -u ixmetec -pixmetec ixmetec < stubs/backend/schema.sql
mkdir -p target
mvn -q dependency:build-classpath -Dmdep.outputFile=target/backend.classpath
exec java "$@" -cp "target/classes:$(cat target/backend.classpath)" com.ixmetec.backend.BackendServer
