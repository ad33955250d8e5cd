// 测试数据：把 src 下的 .js 从ES6转成ES5(let/const 换成 var，箭头函数换成 function)，在旁边写出 .map，
// 最后像gulp一样输出 Finished 'default' after ...
const fs = require('fs');
const path = require('path');
const start = Date.now();

function convert(dir) {
    for (const name of fs.readdirSync(dir)) {
        const file = path.join(dir, name);
        if (fs.statSync(file).isDirectory()) {
            convert(file);
        } else if (name.endsWith('.js')) {
            const code = fs.readFileSync(file, 'utf8')
                .replace(/\b(const|let)\b/g, 'var')
                .replace(/\(([^()]*)\)\s*=>\s*([^;{]+)/g, 'function ($1) { return $2; }');
            fs.writeFileSync(file, code + '\n//# sourceMappingURL=' + name + '.map\n');
            fs.writeFileSync(file + '.map', JSON.stringify({version: 3, file: name, sources: [name], names: [], mappings: ''}));
        }
    }
}

convert(path.join(__dirname, 'src'));
console.log("Finished 'default' after " + (Date.now() - start) + ' ms');
