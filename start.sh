#!/usr/bin/env bash
# Starts the game: builds, then boots AppActivity under Robolectric with the Lua console of stubs/
# reading standard input.
set -e
cd "$(dirname "$0")"
mvn -q -B -DskipTests test-compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt >&2
exec java -Drobolectric.usePreinstrumentedJars=false -XX:+UnlockDiagnosticVMOptions -XX:-BytecodeVerificationRemote \
  -cp "target/test-classes:target/classes:$(cat target/cp.txt)" org.cocos2dx.lua.LuaConsole
