#!/bin/sh -e
# Builds the app on Capacitor's Android library; the test starts MainActivity under Robolectric.
command -v aapt || (apt-get update && apt-get install -y aapt)
T=target
npm i --prefix $T @capacitor/android@3.9.0
C=$T/node_modules/@capacitor/android/capacitor/src/main
mvn -q dependency:copy-dependencies -DoutputDirectory=$T/lib
S= X=
for a in $T/lib/*.aar; do
    d=${a%.aar}; rm -rf $d; unzip -qd $d $a
    [ -f $d/res/values/values.xml ] && sed -i 's/<id name=/<item type="id" name=/g' $d/res/values/values.xml
    [ -d $d/res ] && S="$S -S $d/res" X="$X:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
done
mkdir -p $T/gen
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S $C/res $S -I $T/lib/android-all-*.jar \
    -A src/main/assets -A $C/assets -F $T/app.apk -J $T/gen --extra-packages ${X#:} --custom-package com.getcapacitor.android
P=$(echo $T/lib/*.jar $T/lib/*/classes.jar | tr ' ' :)
javac -d $T/classes -cp $P $(find src/*/java $C/java $T/gen -name '*.java')
java -cp $T/classes:src/test/resources:$P org.junit.runner.JUnitCore com.cydator.buildandgetrich.MainActivityTest
