#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs it resolved ($1: the app's, $2: the tests'),
# puts their classes beside the build's own and makes R and target/app.ap_ from all resources.
set -e
res=() pkgs=()
for a in $1; do
  d=target/aar/$(basename "$a" .aar)
  mkdir -p "$d" target/classes && unzip -qo "$a" -d "$d"
  unzip -qo "$d/classes.jar" -d target/classes -x 'META-INF/*'
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml"))
done
for a in $2; do
  mkdir -p target/test-classes && unzip -po "$a" classes.jar > target/t.jar
  unzip -qo target/t.jar -d target/test-classes -x 'META-INF/*'
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J target/generated-sources/r -F target/app.ap_
