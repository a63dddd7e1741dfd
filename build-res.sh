#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars, puts their classes in target/classes,
# links the app's and the AARs' resources with aapt (R for every package) and tells
# Robolectric where the linked resources are.
set -euo pipefail
target=${1:-target}
top=$(cd "$(dirname "$0")" && pwd)
aars=$target/aars
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
res_args=() packages=()
for aar in "$aars"/*.aar; do
  dir=${aar%.aar}
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/classes"
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes"; done
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$pkg" ] && packages+=("$pkg")
done
packages+=(com.auneaudio.music com.calneza.core)
extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d "$top/src/main/assets" ] && assets=(-A "$top/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$top/src/main/AndroidManifest.xml" -S "$top/src/main/res" "${res_args[@]}" \
  "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
  --extra-packages "$extra" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$(cd "$target" && pwd)/resources.ap_
android_merged_assets=$top/src/main/assets
android_custom_package=com.calneza.hifiplayer
PROPS
# The stand-in servers' TLS certificate for the https hosts in stubs/hosts; the app's JVM trusts it.
if [ ! -f "$target/stubs.jks" ]; then
  keytool -genkeypair -noprompt -alias stubs -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=api.tidalhifi.com" -ext "SAN=dns:api.tidalhifi.com,dns:auth.tidal.com,dns:login.tidal.com,dns:api.example,dns:leancloud.example,dns:localhost" \
    -keystore "$target/stubs.jks" -storetype JKS -storepass changeit -keypass changeit > /dev/null
fi
