#!/usr/bin/env bash
# Run by Maven at generate-sources: unpacks the support library AARs, makes R with aapt,
# builds an empty stand-in lib<name>.so for each native library the code loads, and tells
# Robolectric where the app's resources are.
set -eu
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/native $T/aar
res_args=(); pkgs=()
unpack() { # $1 aar, $2 where its classes go, $3 "res" to hand its resources to aapt
  local d=$T/aar/$(basename "$1" .aar)
  rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$1" -d "$d"
  [ -f "$d/classes.jar" ] && { unzip -q -o "$d/classes.jar" -d "$2" -x 'META-INF/*' || true; }
  if [ "${3:-}" = res ] && [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
}
for a in $T/aars/*.aar; do [ -e "$a" ] && unpack "$a" $T/classes res; done
# Test-only AARs (Robolectric's): classes on the test class path only.
for a in $T/test-aars/*.aar; do
  [ -e "$a" ] && [ ! -e "$T/aars/$(basename "$a")" ] && unpack "$a" $T/test-classes
done
extra=$(IFS=:; echo "${pkgs[*]:-}")
aapt package -f -m --auto-add-overlay ${extra:+--extra-packages "$extra"} \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/app.ap_
# Stand-in native libraries: one empty shared object for each name passed to loadLibrary.
echo 'void standin(void) {}' > $T/native/standin.c
grep -rhoE 'System\.loadLibrary\("[^"]+"\)' src/main/java stubs 2>/dev/null | sed -E 's/.*\("([^"]+)"\)/\1/' | sort -u |
  while read -r n; do [ -f "$T/native/lib$n.so" ] || gcc -shared -fPIC -o "$T/native/lib$n.so" $T/native/standin.c; done
# The cloud stand-in's TLS key (stubs/standin/CloudServer), made once per build tree.
[ -f $T/standin-cloud.p12 ] || keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 \
  -dname CN=localhost -ext SAN=ip:127.0.0.1 -storetype PKCS12 -keystore $T/standin-cloud.p12 \
  -storepass standin -keypass standin >/dev/null 2>&1
B=$(pwd)
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$B/$T/app.ap_
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_merged_assets=$B/src/main/assets
android_custom_package=com.loosafe17see.ali
P
