#!/usr/bin/env bash
# Build step (process-classes): compiles the native stand-ins in this folder with gcc into $2
# (the java.library.path of the tests). $1 is a Java home that holds the JNI headers.
set -euo pipefail
cd "$(dirname "$0")"
mkdir -p "$2"
flags=(-shared -fPIC -O2 -I"$1/include" -I"$1/include/linux")
gcc "${flags[@]}" -o "$2/libbukasdksignal.so" bukasdksignal.c -lpthread
gcc "${flags[@]}" -o "$2/libbuka_rtc_sdk.so" buka_rtc_sdk.c
gcc "${flags[@]}" -o "$2/libc++_shared.so" empty.c
gcc "${flags[@]}" -o "$2/libprotobuf_lite.cr.so" empty.c
