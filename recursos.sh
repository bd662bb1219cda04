#!/bin/bash
# Unpacks the AARs that Maven copied to target/aars (classes into target/classes) and runs
# Debian's aapt over the app's resources and theirs: R in target/generated-sources/r and the
# resource APK target/resources.ap_ that Robolectric reads.
set -e
T=target
mkdir -p $T/classes $T/generated-sources/r $T/aar
RES=(-S src/main/res)
PAQ=()
for a in $T/aars/*.aar; do
    d=$T/aar/$(basename "$a" .aar)
    rm -rf "$d"; mkdir -p "$d"
    unzip -q -o "$a" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d $T/classes -x 'META-INF/*'
    [ -d "$d/res" ] && RES+=(-S "$d/res")
    PAQ+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1))
done
# The test-scope AARs (Robolectric's androidx.test) give their classes to the tests.
mkdir -p $T/test-classes
for a in $T/aars-prueba/*.aar; do
    [ -f "$a" ] || continue
    unzip -p "$a" classes.jar > $T/aar/prueba.jar && unzip -q -o $T/aar/prueba.jar -d $T/test-classes -x 'META-INF/*'
done
EXTRA=$(IFS=:; echo "${PAQ[*]}")
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml \
    "${RES[@]}" -A src/main/assets ${EXTRA:+--extra-packages $EXTRA} \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J $T/generated-sources/r -F $T/resources.ap_
