#!/bin/bash
# generate-sources step: explodes the AARs, puts their classes where the compilers see them,
# copies the sources that compile (all but build-exclusions.txt) and runs aapt for R and the resource apk.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf $T/classes  # kotlinc must not find the AAR classes linked there by an earlier build
mkdir -p $T/aar $T/aar-classes $T/aar-test-classes $T/generated-sources/r $T/aapt $T/tools

# 1. AARs: explode each once; classes into aar-classes (test-only ones into aar-test-classes).
explode() { # $1 aar file, $2 classes folder
  local a=$1 d=$T/aar/$(basename "$1" .aar)
  if [ ! -f "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$a" -d "$d"
    if [ -f "$d/classes.jar" ] && [[ "$(basename "$a")" == arouter-api-* || "$(basename "$a")" == refresh-layout-kernel-* ]]; then
      java -jar /usr/share/java/jarjar.jar process build/jetifier.rules "$d/classes.jar" "$d/classes-x.jar"
      mv "$d/classes-x.jar" "$d/classes.jar"
    fi
    # aapt 1 does not read three aapt2-era forms
    if [ -d "$d/res" ]; then
      find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g; s#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g; s#<attr format="[^"]*"[[:space:]]+(name="android:)#<attr \1#g' {} +
      find "$d/res" -name '*.xml' \( -path '*/layout*' -o -path '*/xml*' -o -path '*/menu*' \) -exec sed -i 's#"@id/#"@+id/#g' {} +
    fi
    touch "$d/.done"
  fi
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d "$2" -x 'META-INF/*' 2>/dev/null || true
    # kotlinc finds top-level functions (e.g. immersionbar-ktx's immersionBar {}) through these
    [ -f "$j" ] && [ "$2" = $T/aar-classes ] && unzip -q -o "$j" 'META-INF/*.kotlin_module' -d "$2" 2>/dev/null || true
  done
  true
}
IFS=: read -ra MAIN_AARS < $T/aars.txt || true
IFS=: read -ra TEST_AARS < $T/aars-test.txt || true
for a in "${MAIN_AARS[@]}"; do explode "$a" $T/aar-classes; done
for a in "${TEST_AARS[@]}"; do
  case ":$(cat $T/aars.txt):" in *":$a:"*) ;; *) explode "$a" $T/aar-test-classes;; esac
done

# paho's Android service is a pre-AndroidX jar: rewritten like the AARs above
if [ ! -f $T/tools/paho-android-service-x.jar ]; then
  java -jar /usr/share/java/jarjar.jar process build/jetifier.rules $T/tools/paho-android-service.jar $T/tools/paho-android-service-x.jar
fi
unzip -q -o $T/tools/paho-android-service-x.jar -d $T/aar-classes -x 'META-INF/*' 2>/dev/null || true

# ARouter's route compiler, made to accept AndroidX fragments (kapt runs it from the local repository)
REPO=${1:-$HOME/.m2/repository}
python3 build/arouter_androidx.py $T/tools/arouter-compiler.jar $REPO/com/alibaba/arouter-compiler/1.5.2/arouter-compiler-1.5.2.pom $REPO

# 2. the synthetic-views plugin, rebuilt for the plain compiler
if [ ! -f $T/tools/kotlin-android-extensions-jarjar.jar ]; then
  echo 'rule org.jetbrains.kotlin.com.intellij.** com.intellij.@1' > $T/tools/kae.rules
  java -jar /usr/share/java/jarjar.jar process $T/tools/kae.rules $T/tools/kotlin-android-extensions.jar $T/tools/kotlin-android-extensions-jarjar.jar
fi

# 3. sources that compile: src/main/java less the exclusion list
{ grep -v '^\s*#' build-exclusions.txt || true; } | awk 'NF {print "/" $1}' > $T/excluded-paths.txt
rsync -a --delete --delete-excluded --exclude-from=$T/excluded-paths.txt src/main/java/ $T/src-main/

# 4. aapt: every R class and the resource apk Robolectric loads
RES=(-S src/main/res)
PKGS=com.sellelio.base:com.sellelio.common:com.sellelio.contact:com.sellelio.course:com.sellelio.live:com.sellelio.login:com.sellelio.main:com.sellelio.my:com.sellelio.pdflib:com.tencent.qcloud.tim.uikit
for a in "${MAIN_AARS[@]}"; do
  d=$T/aar/$(basename "$a" .aar)
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && RES+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && [ -d "$d/res" ] && PKGS=$PKGS:$p
done
rm -rf $T/generated-sources/r/*
aapt package -f -m --auto-add-overlay --no-crunch --no-version-vectors -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${RES[@]}" \
  --extra-packages "$PKGS" -J $T/generated-sources/r -F $T/aapt/resources.ap_
# assets go into the apk as they are (aapt 1 refuses file names that are not ASCII)
if [ -d src/main/assets ]; then (cd src/main && LC_ALL=C.UTF-8 jar uf ../../$T/aapt/resources.ap_ assets); fi
