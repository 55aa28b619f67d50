#!/usr/bin/env bash
# Stops the backend stand-in started by start.sh: stop.sh [BUILD_DIR] (default target/stub-server).
pid=${1:-target/stub-server}/server.pid
[ -f "$pid" ] && kill "$(cat "$pid")" 2>/dev/null; rm -f "$pid"; exit 0
