#!/usr/bin/env bash
# The start command: builds, then runs the backend replacement on a local port and the app's launcher under
# Robolectric (com.obrovio.yuenkeji.AppHost), which prints each screen and reads the user's input.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/start.classpath -Dmdep.includeScope=test < /dev/null
exec java -Drobolectric.usePreinstrumentedJars=false --add-opens java.base/java.io=ALL-UNNAMED \
    -cp "target/test-classes:target/classes:$(cat target/start.classpath)" com.obrovio.yuenkeji.AppHost "$@"
