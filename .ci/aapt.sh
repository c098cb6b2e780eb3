#!/usr/bin/env bash
# Unpacks the AARs (classes onto the class path, res into the resource apk) and runs Debian's aapt:
# it writes R for the app and each AAR package, and the resource apk that Robolectric reads.
set -euo pipefail
T=target
rm -rf "$T/aar-x" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
res=() pkgs=()
for a in "$T"/aar/*.aar; do
  n=$(basename "$a" .aar); d="$T/aar-x/$n"
  mkdir -p "$d"; unzip -q -o "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$T/classes" -x 'META-INF/*'
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "$d/res")
    pkgs+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
# The packaged seed store: each src/main/seed/X.sql becomes the SQLite store X, zipped as the asset X.jet.
rm -rf "$T/assets"; mkdir -p "$T/assets"
[ -d src/main/assets ] && cp -r src/main/assets/. "$T/assets/"
for f in src/main/seed/*.sql; do
  [ -f "$f" ] || continue
  n=$(basename "$f" .sql)
  python3 -c 'import sqlite3,sys,zipfile,os; db=sys.argv[2]+".sqlite"; os.path.exists(db) and os.remove(db); c=sqlite3.connect(db); c.executescript(open(sys.argv[1]).read()); c.commit(); c.close(); z=zipfile.ZipFile(sys.argv[2]+".jet","w",zipfile.ZIP_DEFLATED); z.write(db,os.path.basename(db)); z.close(); os.remove(db)' "$f" "$T/assets/$n"
done
# the same seed is the template store of the app's other events (ADDStore.copyDataBase opens RenvoliaStore_Event.jet)
cp "$T/assets/RenvoliaStore.jet" "$T/assets/RenvoliaStore_Event.jet"
aapt package -f -m --auto-add-overlay -J "$T/generated-sources/r" -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" ${extra:+--extra-packages "$extra"} \
  -I /usr/share/android-framework-res/framework-res.apk -A "$T/assets" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.bravuratech.NAFSMA2022
P
