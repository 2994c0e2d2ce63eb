-- Tables of the hotel backend web service stand-in (stubs/backend), a small working
-- replacement for the real hotel backend, which cannot be had here. Columns are the
-- ones the app SQL reads and writes. No sample data: tests insert their own.

CREATE TABLE IF NOT EXISTS settings (
  id_setting INT PRIMARY KEY,
  valor_setting VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS titulos_app (
  idioma_idr INT NOT NULL,
  id_tit_pantalla INT NOT NULL,
  titulo VARCHAR(255),
  PRIMARY KEY (idioma_idr, id_tit_pantalla)
);

CREATE TABLE IF NOT EXISTS cliente (
  cliente_idr INT PRIMARY KEY,
  cliente_nombre VARCHAR(255),
  cliente_tipo_acceso INT,
  uso_horario VARCHAR(64),
  cliente_tripadvisor VARCHAR(255),
  color_titulo VARCHAR(8),
  color_texto VARCHAR(8),
  color_fondo VARCHAR(8),
  show_newspaper INT,
  show_chat INT,
  mensaje_bienvenida TEXT,
  logo_cliente VARCHAR(255),
  posicion_logo_cliente VARCHAR(32),
  img_principal_cliente VARCHAR(255),
  img_principal_cliente_2 VARCHAR(255),
  img_principal_cliente_3 VARCHAR(255),
  idstatus INT NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS cliente_app (
  cliente_idr INT PRIMARY KEY,
  qb_appkey VARCHAR(255),
  qb_authkey VARCHAR(255),
  qb_authsec VARCHAR(255),
  qb_acckey VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS cliente_huesped (
  id_huesped INT PRIMARY KEY,
  cliente_idr INT,
  nombre_huesped VARCHAR(255),
  cuarto_huesped VARCHAR(32),
  fecha_ingreso DATETIME,
  fecha_egreso DATETIME,
  qr_huesped VARCHAR(255),
  password_huesped VARCHAR(255),
  idqblox_huesped VARCHAR(255),
  idgrupo_privado INT
);

CREATE TABLE IF NOT EXISTS cliente_empleado (
  id_empleado INT PRIMARY KEY,
  cliente_idr INT,
  nombre_empleado VARCHAR(255),
  qr_empleado VARCHAR(255),
  password_empleado VARCHAR(255),
  idqblox_empleado VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS idiomas_app (
  idioma_app_idr INT PRIMARY KEY,
  idioma_app_desc VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS cliente_idiomas_app (
  cliente_idr INT NOT NULL,
  idioma_idr INT NOT NULL,
  PRIMARY KEY (cliente_idr, idioma_idr)
);

CREATE TABLE IF NOT EXISTS idiomas (
  idioma_idr INT PRIMARY KEY,
  idioma_des VARCHAR(255),
  idioma_pdf VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS cliente_idiomas (
  cliente_idr INT NOT NULL,
  idioma_idr INT NOT NULL,
  PRIMARY KEY (cliente_idr, idioma_idr)
);

CREATE TABLE IF NOT EXISTS pdfs (
  id_pdf INT AUTO_INCREMENT PRIMARY KEY,
  cliente_idr INT,
  pdf_fecha VARCHAR(10),
  pdf_idioma VARCHAR(255),
  pdf_url VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS pdfs_portada (
  id_portada INT AUTO_INCREMENT PRIMARY KEY,
  idioma_idr INT,
  url_imagen VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS cliente_tipo_servicio (
  cliente_tipo_servicio_id INT PRIMARY KEY,
  cliente_idr INT,
  idioma_idr INT,
  cliente_tipo_servicio_desc VARCHAR(255),
  apply_to INT,
  orden INT,
  tipo_id INT,
  image_pdf VARCHAR(255),
  url VARCHAR(255),
  image_summary VARCHAR(255),
  is_private INT NOT NULL DEFAULT 0,
  identify INT,
  idstatus INT NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS cliente_subtipo_servicio (
  cliente_subtipo_servicio_id INT PRIMARY KEY,
  cliente_tipo_servicio_id INT,
  idioma_idr INT,
  cliente_subtipo_servicio_desc VARCHAR(255),
  apply_to INT,
  orden INT,
  tipo_id INT,
  image_pdf VARCHAR(255),
  url VARCHAR(255),
  idstatus INT NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS cliente_huesped_tipo_servicio (
  id_huesped INT NOT NULL,
  cliente_tipo_servicio_id INT NOT NULL,
  PRIMARY KEY (id_huesped, cliente_tipo_servicio_id)
);

CREATE TABLE IF NOT EXISTS cliente_servicio (
  id_servicio INT PRIMARY KEY,
  cliente_idr INT,
  dia_servicio VARCHAR(255),
  hora_servicio VARCHAR(255),
  reserva_servicio INT,
  menu_servicio VARCHAR(255),
  imagen_servicio VARCHAR(255),
  imagen_servicio_2 VARCHAR(255),
  imagen_servicio_3 VARCHAR(255),
  video_servicio VARCHAR(255),
  correo_reserva_servicio VARCHAR(255),
  idpblox_servicio VARCHAR(255),
  orden INT
);

CREATE TABLE IF NOT EXISTS cliente_servicio_idioma (
  id_servicio INT NOT NULL,
  idioma_idr INT NOT NULL,
  cliente_tipo_servicio_id INT,
  cliente_subtipo_servicio_id INT,
  nombre_servicio VARCHAR(255),
  descripcion_servicio TEXT,
  ubicacion_servicio VARCHAR(255),
  imagen_menu VARCHAR(255),
  btn_menu VARCHAR(255),
  btn_reservacion VARCHAR(255),
  texto_reservacion VARCHAR(255),
  texto_color_reservacion VARCHAR(8),
  hora_reservacion VARCHAR(32),
  horaini_reservacion VARCHAR(8),
  horafin_reservacion VARCHAR(8),
  horaini_chat VARCHAR(8),
  horafin_chat VARCHAR(8),
  PRIMARY KEY (id_servicio, idioma_idr)
);

CREATE TABLE IF NOT EXISTS cliente_grupo_chat (
  id_grupo_chat INT AUTO_INCREMENT PRIMARY KEY,
  id_servicio INT,
  grupo_tipo INT,
  grupo_status INT,
  grupo_ocupante_id INT
);

CREATE TABLE IF NOT EXISTS carta_servicios_tipo_cliente (
  idcarta_servicios_tipo_cliente INT PRIMARY KEY,
  cliente_idr INT,
  id_servicio INT,
  idioma_idr INT,
  carta_servicios_tipo_desc VARCHAR(255),
  tipo_id INT,
  image_pdf VARCHAR(255),
  url VARCHAR(255),
  orden INT,
  idstatus INT NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS carta_servicios_cliente (
  idcarta_servicios_cliente INT PRIMARY KEY,
  idcarta_servicios_tipo_cliente INT,
  id_servicio INT,
  idioma_idr INT,
  renglon1_carta_servicios_cliente VARCHAR(255),
  renglon2_carta_servicios_cliente VARCHAR(255),
  renglon3_carta_servicios_cliente VARCHAR(255),
  precio_carta_servicios_cliente VARCHAR(32)
);

CREATE TABLE IF NOT EXISTS cliente_huesped_reservaciones (
  id_reservacion INT AUTO_INCREMENT PRIMARY KEY,
  id_huesped INT,
  id_servicio INT,
  fecha_reserva DATE,
  hora_reserva VARCHAR(10),
  comentarios_reserva TEXT,
  id_status INT,
  no_personas VARCHAR(10)
);

CREATE TABLE IF NOT EXISTS cliente_notificacion (
  id_notificacion INT AUTO_INCREMENT PRIMARY KEY,
  cliente_idr INT,
  id_huesped INT,
  titulo VARCHAR(255),
  mensaje TEXT,
  id_servicio INT NULL,
  fecha DATETIME DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE IF NOT EXISTS cliente_clima (
  id_clima INT AUTO_INCREMENT PRIMARY KEY,
  cliente_idr INT,
  fecha DATE,
  descripcion VARCHAR(255),
  temp_min VARCHAR(10),
  temp_max VARCHAR(10)
);
