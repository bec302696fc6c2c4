#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): unpacks the AARs and the viewpagerindicator apklib,
# puts their classes on the class path, runs Debian's aapt to make R and the resource apk,
# and writes the file through which Robolectric finds the app's resources and manifest.
set -euo pipefail
target="$1"; base="$(cd "$(dirname "$0")/.." && pwd)"
deps="$target/deps"; aars="$target/aars"; gen="$target/generated-sources/r"
mkdir -p "$aars" "$gen" "$target/classes" "$target/test-classes/com/android/tools"
res_args=(); packages=()
for f in "$deps"/*.aar "$deps"/*.apklib; do
  name="$(basename "$f")"; dir="$aars/${name%.*}"
  if [ ! -d "$dir" ]; then mkdir -p "$dir"; unzip -qo "$f" -d "$dir"; fi
  if [ -f "$dir/classes.jar" ]; then
    case "$name" in
      monitor-*) unzip -qo "$dir/classes.jar" -d "$target/test-classes" ;;
      *) unzip -qo "$dir/classes.jar" -d "$target/classes" ;;
    esac
  fi
  case "$name" in monitor-*) continue ;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
# of the viewpagerindicator apklib the app uses the circle indicator alone
mkdir -p "$target/vpi-src/com/viewpagerindicator"
cp "$aars"/library-2.4.1/src/com/viewpagerindicator/{CirclePageIndicator,PageIndicator}.java "$target/vpi-src/com/viewpagerindicator/"
extra="$(IFS=:; echo "${packages[*]}")"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" -F "$target/resources.ap_" --extra-packages "$extra"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=jp.co.zenteno
PROPS

# The backend stand-in: every placeholder host the code names points at this machine (a hosts file
# that the JVM is given), and one self-signed key carries them all for https.
names="$(grep -rhoE '[a-z0-9.-]+\.example' "$base/src" "$base/stubs" | sort -u)"
{ echo "127.0.0.1 localhost"; for n in $names; do echo "127.0.0.1 $n"; done; } > "$target/hosts.new"
if ! cmp -s "$target/hosts.new" "$target/hosts" || [ ! -f "$target/trust.jks" ]; then
  rm -f "$target/backend.jks" "$target/trust.jks" "$target/backend.crt"
  san="dns:localhost,ip:127.0.0.1"; for n in $names; do san="$san,dns:$n"; done
  keytool -genkeypair -keystore "$target/backend.jks" -storepass changeit -keypass changeit -alias backend \
    -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=backend stand-in" -ext "SAN=$san" >/dev/null 2>&1
  keytool -exportcert -keystore "$target/backend.jks" -storepass changeit -alias backend -file "$target/backend.crt" >/dev/null 2>&1
  keytool -importcert -noprompt -keystore "$target/trust.jks" -storepass changeit -alias backend -file "$target/backend.crt" >/dev/null 2>&1
fi
mv "$target/hosts.new" "$target/hosts"
# A test's end stops its request threads; a hosts-file lookup that this cuts short must not be kept
# as a failure for the tests after it (the JVM keeps failed lookups 10 s by default).
echo "networkaddress.cache.negative.ttl=0" > "$target/net.security"
rm -f "$gen/jp/co/zenteno/Manifest.java"
