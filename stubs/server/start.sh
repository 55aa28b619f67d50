#!/usr/bin/env bash
# Starts the backend stand-in in the background: start.sh [BUILD_DIR] (default target/stub-server).
# Idempotent; the server exits with this script's parent (e.g. mvn) or after 30 minutes.
set -eu
here=$(cd "$(dirname "$0")" && pwd)
out=$(mkdir -p "${1:-target/stub-server}" && cd "${1:-target/stub-server}" && pwd)
ks=$out/backend.p12 pw=standin
up() { (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null; }
if up; then exit 0; fi
if [ ! -f "$ks" ]; then
  keytool -genkeypair -alias backend -keyalg RSA -keysize 2048 -validity 3650 -dname CN=app-service.example \
    -ext SAN=$(awk '$2!="localhost"{printf "%sdns:%s", n++?",":"", $2}' "$here/hosts") \
    -storetype PKCS12 -keystore "$ks" -storepass $pw -keypass $pw
fi
nohup java "$here/BackendStandIn.java" "$here/data" "$ks" $pw "$out/signups.txt" ${WATCH_PID:-$PPID} ${MAX_MINUTES:-30} >"$out/server.log" 2>&1 &
echo $! >"$out/server.pid"
for i in $(seq 120); do up && exit 0; kill -0 $! 2>/dev/null || break; sleep 0.5; done
cat "$out/server.log" >&2; exit 1
