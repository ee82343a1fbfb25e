#!/usr/bin/env python3
"""ARouter's route compiler 1.5.2 accepts only android.app.Fragment and android.support.v4.app.Fragment
as route targets. This rewrites that class-name constant to androidx.fragment.app.Fragment in its class
files and puts the result in the local Maven repository as com.sellelio.build:arouter-compiler-androidx,
which kapt runs. Usage: arouter_androidx.py <arouter-compiler.jar> <its pom> <maven repository>"""
import os, re, struct, sys, zipfile

OLD, NEW = b'android.support.v4.app.Fragment', b'androidx.fragment.app.Fragment'
SIZES = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}

def patch(data):
    count = struct.unpack('>H', data[8:10])[0]
    out, i, k = bytearray(data[:10]), 10, 1
    while k < count:  # constant pool entries are length-prefixed: indices stay, lengths change
        tag = data[i]
        if tag == 1:
            n = struct.unpack('>H', data[i + 1:i + 3])[0]
            s = data[i + 3:i + 3 + n]
            s = NEW if s == OLD else s
            out += bytes([1]) + struct.pack('>H', len(s)) + s
            i += 3 + n
        else:
            out += data[i:i + 1 + SIZES[tag]]
            i += 1 + SIZES[tag]
            k += 1 if tag in (5, 6) else 0
        k += 1
    return bytes(out + data[i:])

jar, pom, repo = sys.argv[1:4]
dest = os.path.join(repo, 'com/sellelio/build/arouter-compiler-androidx/1.5.2')
os.makedirs(dest, exist_ok=True)
out = os.path.join(dest, 'arouter-compiler-androidx-1.5.2.jar')
with zipfile.ZipFile(jar) as src, zipfile.ZipFile(out + '.%d' % os.getpid(), 'w') as dst:
    for item in src.infolist():
        data = src.read(item.filename)
        dst.writestr(item, patch(data) if item.filename.endswith('.class') and OLD in data else data)
os.replace(out + '.%d' % os.getpid(), out)  # whole, as another build may be reading it
text = open(pom, encoding='utf-8').read()
text = re.sub(r'<groupId>com.alibaba</groupId>(\s*)<artifactId>arouter-compiler</artifactId>',
              r'<groupId>com.sellelio.build</groupId>\1<artifactId>arouter-compiler-androidx</artifactId>', text, count=1)
open(out[:-3] + 'pom.%d' % os.getpid(), 'w', encoding='utf-8').write(text)
os.replace(out[:-3] + 'pom.%d' % os.getpid(), out[:-3] + 'pom')
