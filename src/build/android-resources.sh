#!/usr/bin/env bash
# Joins the AAR dependencies (copied to target/aars) to the build: puts each AAR's classes into
# target/classes and links src/main/res with the AARs' res through Debian's aapt, which writes the
# R classes and target/resources.ap_, the resources that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/../../target"
mkdir -p classes generated-sources/r
res=() packages=()
for aar in aars/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir"
  unzip -q -o "$aar" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then unzip -q -o "$dir/classes.jar" -d classes; fi
  if [ -d "$dir/res" ]; then
    # Debian's aapt reads an id only in its <item type="id"> form.
    find "$dir/res" -path '*values*' -name '*.xml' \
      -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "$dir/res")
    packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
aapt package -f -m --auto-add-overlay --non-constant-id -M ../src/main/AndroidManifest.xml \
  -S ../src/main/res "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  -J generated-sources/r -F resources.ap_ --extra-packages "$(IFS=:; echo "${packages[*]}")"
