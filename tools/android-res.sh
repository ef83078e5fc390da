#!/bin/sh
# Build step (run by Maven at generate-sources): unpacks the AARs that Maven copied to target/aar-files,
# puts their classes on the class path, and makes R (final ids) and the resource package that
# Robolectric reads, with Debian's aapt.
set -e
T=target
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/classes $T/test-classes $T/generated-sources/r
res="" pkgs=""
for f in $T/aar-files/main/*.aar $T/aar-files/test/*.aar; do
  [ -f "$f" ] || continue
  d=$T/aar/$(basename "$f" .aar)
  unzip -qo "$f" -d "$d"
  case "$f" in */test/*) out=$T/test-classes ;; *) out=$T/classes ;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d $out
  done
  case "$f" in */test/*) continue ;; esac
  [ -n "$(ls "$d"/res 2>/dev/null)" ] || continue
  # aapt 1 reads neither <id name=".."/> nor a format on an android: attr inside declare-styleable.
  find "$d"/res -path '*/values*' -name '*.xml' -exec sed -i \
    -e 's/<id name=/<item type="id" name=/g' -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
  # Layouts may use @id/x before @+id/x declares it: declare every id of the library's R.txt up front.
  mkdir -p "$d"-ids/values
  { echo '<resources>'
    sed -n 's/^int id \([^ ]*\) .*/<item type="id" name="\1"\/>/p' "$d"/R.txt
    echo '</resources>'; } > "$d"-ids/values/ids.xml
  res="$res -S $d/res -S $d-ids"
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"/AndroidManifest.xml | head -n 1)"
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res $res -A src/main/assets \
  -J $T/generated-sources/r --extra-packages "${pkgs#:}" -F $T/resources.ap_
