cordova.define('cordova/plugin_list', function (require, exports, module) {
    // 网页直接用 cordova.exec 调用原生插件（GeneralPlugin、WechatPlugin、AlipayPlugin），没有插件 JS 模块
    module.exports = [];
    module.exports.metadata = {};
});
