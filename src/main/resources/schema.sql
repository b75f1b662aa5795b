-- Tables of MOManager, PlugInManager and CostCalculator; db/start.sh creates them afresh
DROP TABLE IF EXISTS mediainstance, mediaobject, videoformat, protocol, plugin_proxy,
	plugin_converter, plugin_filter, filter_costs;

CREATE TABLE mediaobject (
	id INT AUTO_INCREMENT PRIMARY KEY,
	title VARCHAR(255) NOT NULL,
	outline TEXT NOT NULL,
	duration VARCHAR(16),
	release_date DATETIME
);

CREATE TABLE mediainstance (
	id INT AUTO_INCREMENT PRIMARY KEY,
	moid INT NOT NULL,
	vid_format VARCHAR(255),
	res_horiz INT,
	frames INT,
	location VARCHAR(255),
	duration VARCHAR(16),
	source TINYINT,
	FOREIGN KEY (moid) REFERENCES mediaobject (id) ON DELETE CASCADE
);

CREATE TABLE videoformat (
	id VARCHAR(255) PRIMARY KEY,
	codec_id VARCHAR(64),
	struc_id VARCHAR(64),
	res_lines INT,
	framerate INT,
	bitrate INT,
	formatName VARCHAR(255)
);

CREATE TABLE protocol (
	protocolID VARCHAR(64) PRIMARY KEY,
	longname VARCHAR(255)
);

CREATE TABLE plugin_proxy (
	plugin_id VARCHAR(255),
	protocolID VARCHAR(64),
	isInput TINYINT
);

CREATE TABLE plugin_converter (
	plugin_id VARCHAR(255),
	from_codec VARCHAR(64),
	from_structure VARCHAR(64),
	to_format VARCHAR(255)
);

CREATE TABLE plugin_filter (
	plugin_id VARCHAR(255),
	action VARCHAR(255)
);

-- what one frame costs for a filter action
CREATE TABLE filter_costs (
	action VARCHAR(255) PRIMARY KEY,
	costs DOUBLE
);
