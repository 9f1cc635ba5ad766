#!/bin/bash
# Prepares the Android parts that Maven alone can't: stages the sources that are in the build,
# explodes the AARs onto the class paths, and links the resources with aapt into R.java and
# target/aapt/resources.ap_ for Robolectric.
# Arguments: basedir target framework-res.apk jar-tool "excluded source paths (relative to src/main/java)"
set -euo pipefail
BASEDIR=$1; TARGET=$2; FRAMEWORK=$3; JAR=$4; EXCLUDES=${5:-}
command -v aapt >/dev/null || { echo "aapt is missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK is missing: apt-get install -y android-framework-res" >&2; exit 1; }

# Sources: src/main/java and stubs/, less the files kept out of the build (see README).
STAGED=$TARGET/src-staged
rm -rf "$STAGED"; mkdir -p "$STAGED"
cp -r "$BASEDIR/src/main/java/." "$BASEDIR/stubs/." "$STAGED/"
for f in $EXCLUDES; do rm -rf "${STAGED:?}/$f"; done

AARS=$TARGET/aars; OUT=$TARGET/aapt
rm -rf "$AARS" "$OUT" "$TARGET/generated-sources/aapt"
mkdir -p "$AARS/main" "$AARS/test" "$OUT" "$TARGET/generated-sources/aapt" "$TARGET/classes" "$TARGET/test-classes"
for aar in "$TARGET"/aar-files/all/*.aar; do
  name=$(basename "$aar" .aar)
  if [ -f "$TARGET/aar-files/main/$name.aar" ]; then d=$AARS/main/$name; dest=$TARGET/classes
  else d=$AARS/test/$name; dest=$TARGET/test-classes; fi
  mkdir -p "$d"; (cd "$d" && "$JAR" xf "$aar")
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then (cd "$dest" && "$JAR" xf "$j"); fi
  done
done
rm -f "$TARGET"/classes/META-INF/MANIFEST.MF "$TARGET"/test-classes/META-INF/MANIFEST.MF
# aapt v1 refuses a format on an android: attribute inside declare-styleable.
find "$AARS" -path '*/res/values*' -name '*.xml' -exec sed -i -E \
  -e 's#<attr format="[^"]*" name="(android:[^"]*)"/>#<attr name="\1"/>#g' \
  -e 's#<attr name="(android:[^"]*)" format="[^"]*"/>#<attr name="\1"/>#g' {} +

res_args=(-S "$BASEDIR/src/main/res"); pkgs=(com.ralvero.bluedio.chats)
for d in "$AARS"/main/*/; do
  d=${d%/}
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
asset_args=()
[ -d "$BASEDIR/src/main/assets" ] && asset_args=(-A "$BASEDIR/src/main/assets")
cp "$BASEDIR/src/main/AndroidManifest.xml" "$OUT/AndroidManifest.xml"
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$OUT/AndroidManifest.xml" -I "$FRAMEWORK" \
  "${res_args[@]}" "${asset_args[@]}" -J "$TARGET/generated-sources/aapt" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$OUT/resources.ap_"
find "$TARGET/generated-sources/aapt" -name Manifest.java -delete  # the project keeps its own Manifest.java
