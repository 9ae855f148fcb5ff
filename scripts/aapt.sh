#!/usr/bin/env bash
# Opens each AAR that Maven copied: its classes go beside the app's (test AARs beside the tests'),
# its resources, patched for Debian's aapt1, are linked with the app's into R and resources.ap_.
# Called by pom.xml: aapt.sh <aar dir> <classes dir> <test classes dir> <R dir> <resources.ap_> <framework-res.apk>
set -e
aars=$1 classes=$2 testclasses=$3 rdir=$4 apk=$5 framework=$6
root=$(cd "$(dirname "$0")/.." && pwd)
cd "$aars"
pkgs='' resargs=''
for kind in main test; do
  for a in $kind/*.aar; do
    [ -e "$a" ] || continue
    [ $kind = test ] && [ -e "main/$(basename "$a")" ] && continue
    d=x/$(basename "$a" .aar); rm -rf "$d"; mkdir -p "$d"
    (cd "$d" && jar xf "../../$a")
    out=$classes; [ $kind = main ] || out=$testclasses
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -e "$j" ] && (cd "$out" && jar xf "$aars/$j" && rm -rf META-INF)
    done
    [ $kind = main ] || continue
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"/AndroidManifest.xml | head -1)"
    if [ -d "$d"/res ]; then
      find "$d"/res -path '*/values*' -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' \
        -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
      find "$d"/res -path '*/layout*' -name '*.xml' -exec sed -i 's/="@id\//="@+id\//g' {} +
      resargs="$resargs -S $aars/$d/res"
    fi
  done
done
mkdir -p "$rdir"
aapt package -f -m --auto-add-overlay -I "$framework" -M "$root/src/main/AndroidManifest.xml" \
  -S "$root/src/main/res" $resargs --extra-packages "${pkgs#:}" -J "$rdir" -F "$apk"
