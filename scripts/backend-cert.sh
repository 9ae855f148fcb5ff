#!/usr/bin/env bash
# Writes the hosts file that maps the server names of the code to the backend's address, and the
# backend's self-signed certificate for all of them, which the tests' JVM trusts.
# Called by pom.xml: backend-cert.sh <dir> <ip>
set -e
cd "$1"
names='listings.example rental.example rentals.example homes.example app.example'
echo "$2 localhost $names" > hosts
[ -f backend.p12 ] || keytool -genkeypair -alias backend -keyalg RSA -keysize 2048 -validity 3650 \
  -storetype PKCS12 -keystore backend.p12 -storepass changeit -keypass changeit -dname CN=listings.example \
  -ext SAN=dns:listings.example,dns:rental.example,dns:rentals.example,dns:homes.example,dns:app.example
