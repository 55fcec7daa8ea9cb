// The second web page's bridge to the app. WebviewManager renames window.Native to the page's
// own name (otherPageCallNative) before it runs this script.
(function () {
    var callbacks = {};
    var seq = 0;
    window.Native = {
        // Calls the app: fn "back" closes the screen; any other is sent to the inMotion page.
        call: function (fn, data, callback) {
            var message = data || {};
            message.native_function = fn;
            if (callback) {
                seq += 1;
                message.native_callbackId = 'cb' + seq;
                callbacks[message.native_callbackId] = callback;
            }
            NativeAPI.call(JSON.stringify(message));
        }
    };
    window.Native_JSAPI_Callback = function (id, result) {
        var callback = callbacks[id];
        delete callbacks[id];
        if (callback) {
            callback(JSON.parse(result));
        }
    };
    // The app broadcasts to this page: a window event named as the page asked.
    window.Native_event = function (name, data) {
        var detail = data;
        try {
            detail = JSON.parse(data);
        } catch (e) {
        }
        window.dispatchEvent(new CustomEvent(name, { detail: detail }));
    };
})();
