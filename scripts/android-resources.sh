#!/usr/bin/env bash
# Called by Maven (generate-sources): unpacks the AARs that target/aars holds, makes their
# resources readable to Debian's aapt (v1), links them with src/main/res into R classes for the
# app and each library package, and puts the AARs' classes on the class paths.
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-target}
rm -rf "$T/aar" "$T/libres" "$T/libres-ids" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/libres" "$T/libres-ids/values" "$T/generated-sources/r" "$T/classes" "$T/test-classes"
pkgs=()
for f in "$T"/aars/*.aar; do
  n=$(basename "$f" .aar)
  d="$T/aar/$n"
  mkdir -p "$d" && unzip -qo "$f" -d "$d"
  out="$T/classes"
  [ "$n" = monitor ] && out="$T/test-classes"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$out" -x 'META-INF/*' 2>/dev/null
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$out" -x 'META-INF/*' 2>/dev/null; done
  [ "$n" = monitor ] && continue
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    cp -r "$d/res" "$T/libres/$n"
    find "$T/libres/$n" -path '*/values*/*.xml' -exec sed -i -E \
      's/<attr format="[a-z|]+" name="android:/<attr name="android:/g; s/<id name="/<item type="id" name="/g' {} +
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  cat "$T"/libres/*/layout*/*.xml 2>/dev/null | grep -o '@+id/[A-Za-z0-9_]*' | sort -u | sed 's#@+id/\(.*\)#  <item type="id" name="\1"/>#'
  echo '</resources>'
} > "$T/libres-ids/values/ids.xml"
args=()
for r in "$T"/libres/*; do args+=(-S "$r"); done
[ -d src/main/assets ] && args+=(-A src/main/assets)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m -J "$T/generated-sources/r" -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
  -S "$T/libres-ids" --auto-add-overlay --extra-packages "$extra" \
  -I "$T/android-all-14-robolectric-10818077.jar" -F "$T/resources.ap_"
