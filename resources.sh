#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AAR libraries that Maven copied to
# target/aar, compiles their resources and the app's with aapt2 against Debian's framework-res.apk,
# and writes the R classes and target/resources.ap_ that Robolectric reads.
set -e
cd "$(dirname "$0")"
T=target
rm -rf $T/flat $T/aar-x
mkdir -p $T/flat $T/aar-x $T/classes $T/test-classes $T/generated-sources/r
libs=(); pkgs=()
for aar in $T/aar/*/*.aar; do
    scope=$(basename "$(dirname "$aar")"); name=$(basename "$aar" .aar); d=$T/aar-x/$name
    unzip -qo "$aar" -d "$d"
    out=$T/classes; [ "$scope" = test ] && out=$T/test-classes
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$out" -x 'META-INF/*'
    done
    if [ -d "$d/res" ] && [ "$scope" != test ]; then
        aapt2 compile --dir "$d/res" -o $T/flat/$name.zip
        libs+=(-R $T/flat/$name.zip)
        pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done
aapt2 compile --dir src/main/res -o $T/flat/app.zip
aapt2 link -o $T/resources.ap_ -I /usr/share/android-framework-res/framework-res.apk \
    --manifest src/main/AndroidManifest.xml --auto-add-overlay "${libs[@]}" -R $T/flat/app.zip \
    -A src/main/assets --java $T/generated-sources/r \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}"):app:app.ui"
