# AAR 的 classes.jar 放入 target/classes（测试的放入 target/test-classes），其 res 交给 aapt 生成 R 与资源包
set -e
cd target
mkdir -p classes test-classes/com/android/tools generated-sources/r
for a in aar/*/*.aar; do
  d=aarx/$(basename $a .aar); mkdir -p $d; unzip -qo $a -d $d
  case $a in aar/test/*) o=test-classes;; *) o=classes;; esac
  [ ! -f $d/classes.jar ] || unzip -qo $d/classes.jar -d $o
  [ ! -d $d/res ] || RES="$RES -S $d/res"
  [ ! -s $d/R.txt ] || PKG="$PKG:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -J generated-sources/r -F resources.ap_ -S ../src/main/res $RES --extra-packages ${PKG#:}
cat > test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$(cd .. && pwd)/src/main/AndroidManifest.xml
android_resource_apk=$(pwd)/resources.ap_
android_custom_package=com.lin.xhscorrectpdf
P
