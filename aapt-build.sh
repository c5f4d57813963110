#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources, after maven-dependency-plugin copied the AARs
# to target/aar/main (compile/runtime scope) and target/aar/test (test-only, e.g. androidx.test:monitor).
#  1. copies every AAR's classes.jar (+ libs/*.jar) into target/classes (main AARs) or
#     target/test-classes (test-only AARs), so javac, surefire and Robolectric see them;
#  2. runs Debian's aapt over src/main/res + every AAR's res/ → R.java (app + one per AAR package)
#     and a compiled resource package target/<name>.ap_ that Robolectric loads (binary resources).
set -euo pipefail
BASE="$1"; OUT="$2"; APK_NAME="$3"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
JAR="${JAR:-jar}"   # pom passes ${java.home}/bin/jar
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install -y android-framework-res" >&2; exit 1; }

extract_jars() {  # <aar dir> <dest classes dir>
  mkdir -p "$2"
  for j in "$1"/classes.jar "$1"/libs/*.jar; do
    [ -f "$j" ] && (cd "$2" && "$JAR" xf "$j")
  done
  rm -f "$2/META-INF/MANIFEST.MF"
}

# unzip each AAR into a folder beside it (jar can read any zip; unzip may be absent)
for aar in "$OUT"/aar/*/*.aar; do
  [ -f "$aar" ] || continue
  rm -rf "${aar%.aar}" && mkdir -p "${aar%.aar}" && (cd "${aar%.aar}" && "$JAR" xf "$aar")
done

RES_ARGS=(-S "$BASE/src/main/res")
PKGS=()
if [ -d "$OUT/aar/main" ]; then
  while IFS= read -r manifest; do
    dir=$(dirname "$manifest")
    extract_jars "$dir" "$OUT/classes"
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      RES_ARGS+=(-S "$dir/res")
      PKGS+=("$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$manifest" | head -n1)")
    fi
  done < <(find "$OUT/aar/main" -name AndroidManifest.xml | sort)
fi
if [ -d "$OUT/aar/test" ]; then
  while IFS= read -r manifest; do
    extract_jars "$(dirname "$manifest")" "$OUT/test-classes"
  done < <(find "$OUT/aar/test" -name AndroidManifest.xml | sort)
fi

EXTRA=()
[ ${#PKGS[@]} -gt 0 ] && EXTRA=(--extra-packages "$(IFS=:; echo "${PKGS[*]}")")
mkdir -p "$OUT/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  "${RES_ARGS[@]}" \
  -A "$BASE/src/main/assets" \
  -I "$FRAMEWORK" \
  -J "$OUT/generated-sources/r" \
  "${EXTRA[@]}" \
  -F "$OUT/$APK_NAME"
