#!/usr/bin/env bash
# Run by the pom before compiling: unpacks the AARs that Maven copied to target/aar and
# target/test-aar, puts their classes where javac and surefire see them, and runs aapt once over
# the app's and the libraries' resources to make every R class and target/resources.apk.
set -euo pipefail
cd "$(dirname "$0")"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

unpack() { # unpack AAR into-dir
  local dir=${1%.aar}
  rm -rf "$dir" && mkdir -p "$dir" && (cd "$dir" && jar xf "$1")
  mkdir -p "$2"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && (cd "$2" && jar xf "$jar")
  done
  rm -rf "$2/META-INF"
}

res=() packages=()
for aar in "$PWD"/target/aar/*.aar; do
  unpack "$aar" target/classes
  dir=${aar%.aar}
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  # androidx.cardview.R ships in src/main/java with ids of its own.
  [ "$package" = androidx.cardview ] || packages+=("$package")
  # The old support library lends its classes only; its R classes come from androidx's resources.
  case $(basename "$aar") in
    com.android.support.*) ;;
    *) [ -d "$dir/res" ] && res+=(-S "$dir/res") ;;
  esac
done
for aar in "$PWD"/target/test-aar/*.aar; do
  unpack "$aar" target/test-classes
done

mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  -S src/main/res "${res[@]}" -A src/main/assets \
  -J target/generated-sources/r --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -F target/resources.apk
