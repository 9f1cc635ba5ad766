#!/bin/bash
# Starts the stand-in server of stubs/stubserver on 127.0.0.1:<port> (default 8790); its chat
# websocket listens on port+1. Point the app at it with -Dstub.server=http://127.0.0.1:<port>/.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q compile
mvn -B -q dependency:build-classpath -Dmdep.includeScope=runtime -Dmdep.outputFile=target/server-cp.txt
exec java -cp "target/classes:$(cat target/server-cp.txt)" stubserver.StubServer "${1:-8790}"
