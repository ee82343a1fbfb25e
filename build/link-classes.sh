#!/bin/bash
# compile step between kotlinc and javac: javac and the tests see the AARs' classes in the output folders
set -euo pipefail
cd "$(dirname "$0")/.."
cp -al --remove-destination target/aar-classes/. target/classes/ 2>/dev/null || cp -a target/aar-classes/. target/classes/
mkdir -p target/test-classes
cp -al --remove-destination target/aar-test-classes/. target/test-classes/ 2>/dev/null || cp -a target/aar-test-classes/. target/test-classes/
