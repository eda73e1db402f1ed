// Seeds what the app reads: the Item fields, the verified stories (the app's bundled
// assets/story.json, then newer ones that only the server has) and one MetaData row.
const config = require('./config.json');
const bundled = require('../src/main/assets/story.json').results;
const newer = [
  {title: 'The Honest Woodcutter', text: 'A woodcutter dropped his axe into a river. A spirit rose with a golden axe, then a silver one, and he said neither was his.\nWhen she brought up his old iron axe he took it gladly, and she gave him all three for his honesty.'},
  {title: 'The Ant and the Grasshopper', text: 'All summer the ant carried grain while the grasshopper sang.\nWhen winter came the grasshopper had nothing to eat, and the ant shared a little, saying: work today feeds you tomorrow.'}
];
const headers = {'X-Parse-Application-Id': config.appId, 'X-Parse-Master-Key': config.masterKey, 'Content-Type': 'application/json'};

async function post(path, body) {
  const res = await fetch(config.serverURL + path, {method: 'POST', headers, body: JSON.stringify(body)});
  if (!res.ok) throw new Error(path + ': ' + res.status + ' ' + await res.text());
}

(async () => {
  await post('/schemas/Item', {className: 'Item', fields: {title: {type: 'String'}, text: {type: 'String'}, isVerified: {type: 'Boolean'}}});
  const stories = bundled.concat(newer);
  for (const story of stories) {
    await post('/classes/Item', Object.assign({isVerified: true}, story));
    // createdAt is the server order: keep each story in its own millisecond.
    await new Promise(resolve => setTimeout(resolve, 5));
  }
  await post('/classes/MetaData', {version: 1, total_item: stories.length, ad_network: 'admob'});
})().catch(e => { console.error(e.message); process.exit(1); });
