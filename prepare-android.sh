#!/bin/bash
# Run by Maven (exec-maven-plugin, phase generate-sources) in the project folder, with the build folder
# as its argument, after maven-dependency-plugin has copied every AAR to <build>/aar/.
#  1. unpacks each AAR and puts its classes.jar (and libs/*.jar) into <build>/classes, so compile and
#     tests see them;
#  2. runs Debian's aapt over src/main/res, src/main/assets and every AAR's res/ into <build>/resources.ap_,
#     writing R.java for the app and, with the same ids, for every AAR package;
#  3. compiles an empty android.os.Build(/$VERSION) into <build>/android-stubs (see surefire in pom.xml).
set -euo pipefail
shopt -s nullglob
T=${1:-target}
rm -rf "$T/aars" "$T/generated-sources/r" "$T/android-stubs"
mkdir -p "$T/aars" "$T/generated-sources/r" "$T/classes" "$T/android-stubs"
res=() pkgs=() assets=()
if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi
for aar in "$T"/aar/*.aar; do
  d="$T/aars/$(basename "$aar" .aar)"
  unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$T/classes"; fi
  done
  if [ -n "$(find "$d/res" -type f 2>/dev/null | head -1)" ]; then res+=(-S "$d/res"); fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | grep . | sort -u | paste -sd:)"
echo 'package android.os; public class Build { public static class VERSION {} }' > "$T/android-stubs/Build.java"
"${JAVA_HOME:+$JAVA_HOME/bin/}javac" -d "$T/android-stubs" "$T/android-stubs/Build.java"
