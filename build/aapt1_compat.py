"""Rewrites an unpacked AAR's resources in place into what Debian's aapt (v1) reads:
<id name="x"/> becomes <item type="id" name="x"/>; a framework attribute named inside a
declare-styleable loses the format that aapt v1 takes for a second definition; and the ids of
R.txt are declared up front, since aapt v1 does not resolve forward @id references."""
import pathlib, re, sys

aar = pathlib.Path(sys.argv[1])
for path in (aar / 'res').glob('values*/*.xml'):
    text = path.read_text(encoding='utf-8')
    new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    new = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', new)
    if new != text:
        path.write_text(new, encoding='utf-8')
r_txt = aar / 'R.txt'
if r_txt.exists():
    ids = re.findall(r'^int id (\S+) ', r_txt.read_text(encoding='utf-8'), flags=re.M)
    (aar / 'res/values').mkdir(parents=True, exist_ok=True)
    (aar / 'res/values/aapt1_ids.xml').write_text(
        '<resources>\n' + ''.join(f'<item type="id" name="{i}"/>\n' for i in ids) + '</resources>\n',
        encoding='utf-8')
