#!/bin/sh
# Starts the payment-server stand-in (a local replacement of the outside payment server, see
# PaymentServerStandIn.java) on http://127.0.0.1:<port>/rma/RmaServiceService.
# usage: stubs/payment-server/run.sh [data-dir] [port]   (defaults: target/payment-server/data 18080)
set -e
cd "$(dirname "$0")/../.."
mvn -q -B compile dependency:build-classpath -Dmdep.outputFile=target/payment-server.cp
mkdir -p target/payment-server/classes
CP="target/classes:$(cat target/payment-server.cp)"
javac -nowarn -encoding UTF-8 -proc:none -d target/payment-server/classes -cp "$CP" stubs/payment-server/PaymentServerStandIn.java
exec java -cp "target/payment-server/classes:$CP" ru.torteza.standin.PaymentServerStandIn "${1:-target/payment-server/data}" "${2:-18080}"
