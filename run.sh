#!/usr/bin/env bash
# Starts the game in MicroEmulator on a 240x320 screen; under Xvfb when there is no display.
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q package -DskipTests
mvn -B -q dependency:copy -Dartifact=org.microemu:microemulator:2.0.4 -DoutputDirectory=target/host
if [ -z "${DISPLAY:-}" ]; then
  command -v Xvfb >/dev/null || { apt-get update -qq && apt-get install -y -qq xvfb; }
  # The first free display from :99 on; the Xvfb started here stops when the game ends.
  n=99
  while [ -e /tmp/.X$n-lock ] || [ -e /tmp/.X11-unix/X$n ]; do
    n=$((n + 1))
  done
  Xvfb :$n -screen 0 640x480x24 >/dev/null 2>&1 &
  trap "kill $! 2>/dev/null" EXIT
  export DISPLAY=:$n
  sleep 1
fi
cd target
java -cp host/microemulator-2.0.4.jar:game.jar org.microemu.app.Main \
  --resizableDevice 240 320 --propertiesjad game.jad GameApp
