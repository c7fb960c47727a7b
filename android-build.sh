#!/usr/bin/env bash
# Called by the pom in generate-sources, with the app's package: unpacks each AAR into its own folder, puts
# its classes on the class path (androidx.test's for the tests only), runs aapt over the app's and the
# libraries' resources (R for each package, and the resource apk with the assets) and tells Robolectric
# where these are.
set -e
t=target; mkdir -p $t/classes $t/test-classes/com/android/tools $t/r
res=''; pkgs=''
for a in $t/aar/*.aar; do
  d=${a%.aar}; rm -rf $d; mkdir -p $d; (cd $d && jar xf ../$(basename $a))
  case $a in */androidx.*) out=$t/test-classes;; *) out=$t/classes;; esac
  for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && (cd $out && jar xf $OLDPWD/$j); done
  if [ -n "$(ls -A $d/res 2>/dev/null)" ]; then
    res="$res -S $d/res"; pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
  fi
done
rm -rf $t/classes/META-INF $t/test-classes/META-INF
aapt package -f -m --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
  -M src/main/AndroidManifest.xml -S src/main/res $res -A src/main/assets -J $t/r -F $t/resources.ap_ \
  --extra-packages ${pkgs#:}
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
  $PWD/src/main/AndroidManifest.xml $PWD/$t/resources.ap_ $1 > $t/test-classes/com/android/tools/test_config.properties
