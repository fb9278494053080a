#!/usr/bin/env bash
# Build step that Maven runs at generate-sources: puts the AARs' classes on the class path (target/classes,
# test-only ones in target/test-classes), makes R with Debian's aapt from src/main/res and the AARs' res/,
# tells Robolectric where the manifest and resources are, and copies src/main/java less the files named
# on build-deps/staged-out.txt to target/staged-src.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

# AARs: unpacked once into target/aar/<name>, their classes into target/aar-classes/{main,test}
for kind in main test; do
  for aar in $T/aars/$kind/*.aar; do
    name=$(basename "$aar" .aar); dir=$T/aar/$name
    [ "$kind" = test ] && [ -e $T/aars/main/$name.aar ] && continue
    [ -d "$dir" ] && continue
    mkdir -p "$dir" $T/aar-classes/$kind
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d $T/aar-classes/$kind -x 'META-INF/MANIFEST.MF' 'module-info.class'
    done
    if [ -d "$dir/res" ]; then
      # Debian's aapt is aapt 1: rewrite the aapt2 forms it rejects
      find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -e 's|<id name="\([^"]*\)"[[:space:]]*/>|<item type="id" name="\1"/>|g' \
        -e '/<attr name="android:lStar"[[:space:]]*\/>/d' -e 's/android:lStar/lStar/g' {} +
    fi
    touch $T/aar/.changed
  done
done

# Fresh class folders each build, so that no class of a file now off the build stays behind
rm -rf $T/classes $T/test-classes
mkdir -p $T/classes $T/test-classes/com/android/tools
cp -a $T/aar-classes/main/. $T/classes/
[ -d $T/aar-classes/test ] && cp -a $T/aar-classes/test/. $T/test-classes/

# R for the app package, the packages the code imports R from, and every AAR package that has resources
extra=ai.lannero.ui.conversation:tech.cylato.api:common:net.fenbevo.donut.ngp
res=(-S src/main/res)
for dir in $T/aar/*/; do
  # resources that aapt 1 cannot read and that no class in use needs (the Views' Material library, ConstraintLayout)
  case "$dir" in */com.google.android.material.material/|*/androidx.constraintlayout.constraintlayout/) continue;; esac
  if [ -d "$dir/res" ] && [ -s "$dir/R.txt" ]; then
    res+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && extra="$extra:$pkg"
  fi
done
[ -d src/main/assets ] && res+=(-A src/main/assets)
rm -rf $T/gen-r; mkdir -p $T/gen-r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -I $FRAMEWORK \
  -J $T/gen-r -F $T/app.ap_ --extra-packages "$extra" --non-constant-id
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/app.ap_
android_custom_package=ai.lannero
PROPS

# The staged build: every source but those on the list
rm -rf $T/staged-src; mkdir -p $T/staged-src
sed -e 's/[[:space:]].*//' -e '/^$/d' -e '/^#/d' build-deps/staged-out.txt > $T/staged-excludes
(cd src/main/java && find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's|^\./||' | grep -vxFf ../../../$T/staged-excludes || true) > $T/staged-files
(cd src/main/java && tar cf - -T ../../../$T/staged-files) | tar xf - -C $T/staged-src
