#!/usr/bin/env bash
# Builds and tests the app, or starts it, with the stand-in backend (stubs/backend) running.
#   bash run.sh test    installs what is missing, builds and runs the tests
#   bash run.sh start   opens the app as a phone's launcher would, under Robolectric, and prints the screen
set -eu
cd "$(dirname "$0")"
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
    apt-get update -qq && apt-get install -y -qq aapt android-framework-res
fi
dir=target/backend
mkdir -p "$dir"
if [ ! -f "$dir/trust.p12" ]; then
    keytool -genkeypair -alias backend -keyalg RSA -keysize 2048 -validity 3650 -dname CN=luckyapi.example \
        -ext SAN=dns:luckyapi.example,dns:backend.example,dns:payout-server.example,dns:api.example \
        -storetype PKCS12 -keystore "$dir/key.p12" -storepass changeit -keypass changeit
    keytool -exportcert -alias backend -keystore "$dir/key.p12" -storepass changeit -file "$dir/backend.cer"
    keytool -importcert -noprompt -alias backend -file "$dir/backend.cer" -storetype PKCS12 \
        -keystore "$dir/trust.p12" -storepass changeit
fi
echo "127.0.0.1 backend.example payout-server.example api.example luckyapi.example" > "$dir/hosts"
java stubs/backend/Backend.java "$dir/key.p12" changeit > "$dir/backend.log" 2>&1 &
backend=$!
trap 'kill $backend 2>/dev/null' EXIT
for _ in $(seq 60); do
    grep -q listening "$dir/backend.log" && break
    kill -0 $backend 2>/dev/null || { cat "$dir/backend.log"; exit 1; }
    sleep 1
done
case "${1:-test}" in
    test) mvn -B test ;;
    start) mvn -B -q test-compile exec:exec ;;
    *) echo "usage: bash run.sh [test|start]"; exit 2 ;;
esac
