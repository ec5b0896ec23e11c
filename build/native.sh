#!/usr/bin/env bash
# Builds the native stand-in (stubs/native) with the machine's gcc into the three libraries that the
# Java side loads: libownlibxml.so, libownengine.so and libnative-lib.so.
# Usage: native.sh <source dir> <output dir> <java home>
set -euo pipefail
src=$1 out=$2 jhome=$3
mkdir -p "$out"
for lib in ownlibxml ownengine native-lib; do
  gcc -shared -fPIC -O2 -Wall -I"$src" -I"$jhome/include" -I"$jhome/include/linux" \
    -o "$out/lib$lib.so" "$src/$lib.c"
done
