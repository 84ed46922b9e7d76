broken {{ return false; }}
greet {{ return document.title == 'Hello'; }}
