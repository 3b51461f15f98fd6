#!/usr/bin/env bash
# Unpacks the support library AARs (classes onto the class path, res/ for aapt) and runs aapt once:
# R for the app package and each library package, and target/resources.ap_ for Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf "$T/aar-unpacked" "$T/generated-sources/r"
mkdir -p "$T/aar-unpacked" "$T/generated-sources/r" "$T/classes" "$T/test-classes"
res_args=() pkgs=()
unpack() { # $1 aar, $2 classes dir
  local name d
  name=$(basename "$1" .aar); d="$T/aar-unpacked/$name"
  mkdir -p "$d"; unzip -qo "$1" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$2" -x 'META-INF/*' 2>/dev/null || true
  if [ -d "$d/res" ] && [ -s "$d/R.txt" ]; then
    res_args+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
}
for a in "$T"/aars/main/*.aar; do unpack "$a" "$T/classes"; done
for a in "$T"/aars/test/*.aar; do
  [ -f "$T/aars/main/$(basename "$a")" ] || unpack "$a" "$T/test-classes"
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" \
  --extra-packages "$extra" -F "$T/resources.ap_"
