#!/bin/sh
# Called by exec-maven-plugin (generate-sources) from ${basedir}, after copy-dependencies put the AARs in target/aars.
set -e
command -v aapt >/dev/null || { echo "aapt.sh: apt-get install -y aapt android-framework-res" >&2; exit 1; }
T=$PWD/target; S=; P=
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
for f in "$T"/aars/*.aar; do
  d=$T/aar/$(basename "$f" .aar)
  unzip -qo "$f" -d "$d"
  [ ! -f "$d/classes.jar" ] || unzip -qo "$d/classes.jar" -d "$T/classes"
  [ -d "$d/res" ] || continue
  # aapt v1 does not know the <id name=".."/> short form
  [ ! -f "$d/res/values/values.xml" ] || sed -i 's/<id name=/<item type="id" name=/g' "$d/res/values/values.xml"
  S="$S -S $d/res"
  P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "${P#:}"
# Robolectric's "build system API": read by RobolectricTestRunner from the test class path
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOP
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.talvenix.kettlebell
EOP
rm -rf "$T/aars"   # so that copy-dependencies starts afresh next build (no stale versions after a bump)
