#!/usr/bin/env bash
# Runs CMD with the stub servers (stubs/servers) up. The servers listen on a loopback address of
# this run's own; the hosts the app names resolve to it only inside CMD's process tree (a private
# mount of /etc/hosts), and the JVM trusts the self-signed certificate made here at start.
# Usage: bash stubs/run.sh CMD [ARGS...]     (needs root for port 80/443 and unshare)
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
work=$(mktemp -d)
ip="127.$((RANDOM % 250 + 1)).$((RANDOM % 250 + 1)).1"
# Host names match case-insensitively. The analytics host is written in capitals so that
# AnalyticsTracker, which takes a lower-case "google-analytics.com" line in /etc/hosts for an ad
# blocker, still sends its hits to the analytics stand-in.
hosts="messages.example updates.example WWW.GOOGLE-ANALYTICS.COM www.google.com www.googleapis.com localhost"
java_home=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}

javac -nowarn -d "$work/classes" "$here"/servers/*.java
keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 2 -dname CN=www.googleapis.com \
    -ext SAN=dns:www.googleapis.com -keystore "$work/stub.p12" -storetype PKCS12 \
    -storepass changeit -keypass changeit 2>/dev/null
keytool -exportcert -alias stub -keystore "$work/stub.p12" -storepass changeit -file "$work/stub.cer" 2>/dev/null
cp "$java_home/lib/security/cacerts" "$work/trust.p12"
keytool -importcert -noprompt -alias stub -file "$work/stub.cer" -keystore "$work/trust.p12" -storepass changeit >/dev/null 2>&1
{ echo "127.0.0.1 $(hostname)"; echo "$ip $hosts"; } > "$work/hosts"

touch "$work/servers.log"
java -cp "$work/classes" StubServers "$ip" "$here/data" "$work/stub.p12" > "$work/servers.log" 2>&1 &
server=$!
trap 'kill $server 2>/dev/null; rm -rf "$work"' EXIT
for _ in $(seq 100); do grep -q ready "$work/servers.log" && break; sleep 0.1; done
grep -q ready "$work/servers.log" || { cat "$work/servers.log"; exit 1; }

export STUB_SERVERS_LOG="$work/servers.log"
export JAVA_TOOL_OPTIONS="${JAVA_TOOL_OPTIONS:-} -Djavax.net.ssl.trustStore=$work/trust.p12 -Djavax.net.ssl.trustStorePassword=changeit"
unshare --mount sh -c 'mount --bind "$0" /etc/hosts && exec "$@"' "$work/hosts" "$@"
