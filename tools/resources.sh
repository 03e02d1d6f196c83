#!/bin/bash
# Build step run by Maven (generate-sources) with the build directory (default target): unpacks the AARs
# that maven-dependency-plugin copied to <build>/aars, puts their classes on the class path (<build>/classes;
# androidx.test into <build>/test-classes) and compiles src/main/res with the AARs' res through Debian's
# aapt into R classes and <build>/resources.ap_, with the app's assets (src/main/assets) and the jars' (AMap's).
set -e
cd "$(dirname "$0")/.."
T=${1:-target}
mkdir -p $T/aar $T/classes $T/test-classes $T/generated-sources/r
res=() pkgs=()
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
    out=$T/classes
    case $name in androidx.test.*) out=$T/test-classes;; esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && { unzip -qo "$jar" -d $out -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]; }
    done
  fi
  # androidx: classes only (utilcode's); their res clash with the support library's
  case $name in androidx.*) continue;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res+=(-S "$dir/res"); fi
  pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1))
done
# appdownloadlib, a library of the app's own, reads its resources from its own R
pkgs+=(cn.galvetia.vangelis.appdownloadlib)
extra=$(IFS=:; echo "${pkgs[*]}")
assets=(); [ -d src/main/assets ] && assets+=(-A src/main/assets)
[ -d $T/jar-assets/assets ] && assets+=(-A $T/jar-assets/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors -J $T/generated-sources/r \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" "${assets[@]}" -F $T/resources.ap_
