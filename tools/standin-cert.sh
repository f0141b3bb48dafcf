#!/bin/bash
# Makes the backend stand-in's TLS key and certificate for the app's fixed https hosts, a trust store
# holding that certificate, and a hosts file pointing those hosts at 127.0.0.1. Usage: standin-cert.sh <builddir>
set -euo pipefail
HOSTS="api.example rides.example api.rides.example service.example backend.example api.backend.example hireme.example maps.googleapis.com maps.google.com api.stripe.com"
dir="${1:?usage: standin-cert.sh <builddir>}/standin"
self="${BASH_SOURCE[0]}"
fresh=1
for f in server.p12 trust.p12 hosts; do
    [ -f "$dir/$f" ] && [ "$dir/$f" -nt "$self" ] || fresh=0
done
[ "$fresh" = 1 ] && exit 0
mkdir -p "$dir"
rm -f "$dir/server.p12" "$dir/trust.p12" "$dir/standin.pem" "$dir/hosts"
san=""
for h in $HOSTS; do san="${san:+$san,}dns:$h"; done
keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=api.example" \
    -ext "SAN=$san" -keystore "$dir/server.p12" -storetype PKCS12 -storepass standin -keypass standin
keytool -exportcert -rfc -alias standin -keystore "$dir/server.p12" -storepass standin -file "$dir/standin.pem"
keytool -importcert -noprompt -alias standin -file "$dir/standin.pem" -keystore "$dir/trust.p12" -storetype PKCS12 -storepass standin
for h in $HOSTS; do echo "127.0.0.1 $h"; done > "$dir/hosts"
