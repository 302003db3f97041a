#!/bin/sh
# Start the app (MainActivity, as its launcher intent would) under Robolectric, outside `mvn test`.
# Prints the view tree and writes target/launch.png. Builds first if needed.
set -e
cd "$(dirname "$0")"
[ -f target/test-classpath.txt ] && [ -f target/test-classes/com/drabelix/kioknote/LaunchApp.class ] \
  || mvn -q test-compile
exec java -Drobolectric.usePreinstrumentedJars=false \
  -cp "target/test-classes:target/classes:$(cat target/test-classpath.txt)" \
  org.junit.runner.JUnitCore com.drabelix.kioknote.LaunchApp
