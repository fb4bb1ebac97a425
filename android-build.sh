#!/usr/bin/env bash
# Build step run by the pom (generate-sources): unpacks the AARs, puts their classes where the
# compiler and the tests see them, and compiles the app's resources with every AAR's res using
# Debian's aapt1 into R sources and a resource APK for Robolectric.
# Usage: android-build.sh <build dir> <framework-res.apk> <dependency files...>
set -euo pipefail
out=$1; framework=$2; shift 2
mkdir -p "$out/aar" "$out/classes" "$out/test-classes" "$out/generated-sources/r"
res=(); packages=""
for f in "$@"; do
    case "$f" in *.aar) ;; *) continue ;; esac
    name=$(basename "$f" .aar); name=${name%-[0-9]*}
    dir="$out/aar/$name"
    if [ ! -d "$dir" ]; then
        unzip -qo "$f" -d "$dir"
        # Test-only AARs (androidx.test) go with the test classes.
        if [ "$name" = monitor ]; then dest="$out/test-classes"; else dest="$out/classes"; fi
        [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$dest" -x 'META-INF/*'
    fi
    if [ "$name" != monitor ] && [ -d "$dir/res" ]; then
        res+=(-S "$dir/res")
        packages+="$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2):"
    fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
    -I "$framework" -J "$out/generated-sources/r" \
    --custom-package com.tornetor.easybangla \
    --extra-packages "${packages}com.android.inputmethod.latin:com.zenlator.messagelibrary:com.zenlator.UrduEditor:com.zenlator.easypayas:com.example.bills" \
    -F "$out/resources.ap_"
