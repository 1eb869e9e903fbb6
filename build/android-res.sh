#!/usr/bin/env bash
# Android build step that Maven runs before compiling (see pom.xml).
# Maven puts no AAR on a class path: this unpacks each AAR that the dependency plugin copied to
# target/aar/main (the app's) and target/aar/test (the tests' own), puts its classes.jar and libs/
# into target/classes or target/test-classes, and links the app's res/ with every library's res/ in
# one call of Debian's aapt. aapt writes R for the app and for each library package, and the
# resource package target/resources.ap_ that Robolectric reads.
set -euo pipefail
target=$1
framework_res=$2
cd "$(dirname "$0")/.."

unpack() { # unpack <aar dir> <class output dir>
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    dir="$target/aar/unpacked/$(basename "$aar" .aar)"
    [ -d "$dir" ] && continue
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then (cd "$2" && jar xf "$jar"); fi
    done
  done
}
rm -rf "$target/aar/unpacked"
unpack "$target/aar/main" "$target/classes"
libraries=("$target"/aar/unpacked/*)
unpack "$target/aar/test" "$target/test-classes"

args=(-S src/main/res)
packages=()
for dir in "${libraries[@]}"; do
  if [ -d "$dir/res" ]; then args+=(-S "$dir/res"); fi
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework_res" "${args[@]}" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
